/*
 * Pairs a publisher user id with a meta string; both are fixed at construction and only read
 * afterwards.
 */
package io.agora.rtm;

public class PublisherInfo {
    private String publisherUserId;
    private String publisherMeta;

    /**
     * Both fields start blank rather than null.
     */
    public PublisherInfo() {
        this.publisherUserId = "";
        this.publisherMeta = "";
    }

    public PublisherInfo(String publisherUserId, String publisherMeta) {
        this.publisherUserId = publisherUserId;
        this.publisherMeta = publisherMeta;
    }

    public String getPublisherMeta() {
        return publisherMeta;
    }

    public String getPublisherUserId() {
        return publisherUserId;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("PublisherInfo {");
        builder.append("publisherUserId: ").append(this.publisherUserId).append(", ");
        builder.append("publisherMeta: ").append(this.publisherMeta).append("}");
        return builder.toString();
    }
}
