/**
 * Entry point
 */
public class Main {
    public static void main(String[] args) {
        // The window constructor builds everything else, including renderer and timer.
        new MainWindow().setVisible(true);
    }
}
