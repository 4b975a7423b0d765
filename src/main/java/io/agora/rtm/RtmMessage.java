package io.agora.rtm;

/**
 * The payload of a MessageEvent: a String for STRING messages, a byte[] for BINARY ones.
 */
public class RtmMessage {
    private Object data;
    private RtmConstants.RtmMessageType type;

    public RtmMessage() {
        // An empty byte array, so a default message never has null data and matches its BINARY
        // type.
        this.data = new byte[0];
        this.type = RtmConstants.RtmMessageType.BINARY;
    }

    /**
     * The int code is mapped to the enum through getEnum.
     */
    public RtmMessage(Object data, int type) {
        this.data = data;
        this.type = RtmConstants.RtmMessageType.getEnum(type);
    }

    public Object getData() {
        return data;
    }

    public RtmConstants.RtmMessageType getType() {
        return type;
    }

    @Override
    public String toString() {
        // Binary data prints only as its length, never as its bytes.
        return "RtmMessage {" +
                "type: " + type +
                ", data: " + (data instanceof byte[] ? ((byte[]) data).length + " bytes" : data) +
                "}";
    }
}
