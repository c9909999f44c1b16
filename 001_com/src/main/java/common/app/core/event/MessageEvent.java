package common.app.core.event;

/** EventBus event carrying a code and a value (e.g. a pay result). */
public class MessageEvent {

    private final int code;
    private final int value;

    public MessageEvent(int code, int value) {
        this.code = code;
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    public int getValue() {
        return value;
    }
}
