package app.value;

/** EventBus event: a package changed ({@code action} is the broadcast action). */
public class Alias {

    public final String packageName;
    public final String action;

    public Alias(String action, String packageName) {
        this.action = action;
        this.packageName = packageName;
    }
}
