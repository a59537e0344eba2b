package dbManager;

/**
 * A named query on a table of the map, with its id argument.
 */
public class Query {
    protected String table;
    protected String name;
    protected int id;

    public Query(String table, String name, int id) {
        this.table = table;
        this.name = name;
        this.id = id;
    }
}
