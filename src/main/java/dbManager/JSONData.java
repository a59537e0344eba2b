package dbManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One JSON value of the map (an object or an array), as the Database hands it out.
 */
public class JSONData {
    protected Object value;

    public JSONData(Object value) {
        this.value = value;
    }

    /**
     * The elements of an array value
     */
    public JSONData[] getArray() {
        JSONArray array = (JSONArray) value;
        JSONData[] data = new JSONData[array.length()];
        for (int i = 0; i < data.length; i++) {
            data[i] = new JSONData(array.get(i));
        }
        return data;
    }

    public JSONData getJSON(String key) {
        return new JSONData(((JSONObject) value).get(key));
    }

    /**
     * Throws when the member is missing or not a number
     */
    public float getFloat(String key) {
        return ((JSONObject) value).getFloat(key);
    }

    /**
     * A number member of the object member key
     */
    public float getFloat(String key, String subkey) {
        return ((JSONObject) value).getJSONObject(key).getFloat(subkey);
    }

    public int getInteger(String key) {
        return ((JSONObject) value).getInt(key);
    }

    /**
     * @return null where the member is missing
     */
    public String getString(String key) {
        return ((JSONObject) value).optString(key, null);
    }
}
