// Stand-in for a notification that the core asks the platform to show.
package io.ralsavo.core.libbox;

public final class Notification {
    private final String identifier;
    private final String typeName;
    private final int typeID;
    private final String title;
    private final String subtitle;
    private final String body;

    public Notification(String identifier, String typeName, int typeID, String title, String subtitle, String body) {
        this.identifier = identifier;
        this.typeName = typeName;
        this.typeID = typeID;
        this.title = title;
        this.subtitle = subtitle;
        this.body = body;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getTypeID() {
        return typeID;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getBody() {
        return body;
    }
}
