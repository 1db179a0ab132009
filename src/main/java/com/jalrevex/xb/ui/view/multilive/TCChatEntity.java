/*
 * Holds one chat message with a sender name, content text and an int type, and compares messages
 * by value over all three fields.
 */
package com.jalrevex.xb.ui.view.multilive;

public class TCChatEntity {
    private String grpSendName;
    private String content;
    private int type;

    /**
     * A null name is read back as "", but equals and hashCode use the raw field, so a null name
     * and an empty name are not equal.
     */
    public String getSenderName() {
        return grpSendName == null ? "" : grpSendName;
    }

    public void setSenderName(String name) {
        grpSendName = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * This matches hashCode field for field, so entities work as keys in hash sets and maps; a
     * null field equals only null.
     */
    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
        if(!(obj instanceof TCChatEntity)) {
            return false;
        }
        TCChatEntity entity = (TCChatEntity) obj;
        if(getType() != entity.getType()) {
            return false;
        }
        if(grpSendName != null ? !grpSendName.equals(entity.grpSendName) : entity.grpSendName != null) {
            return false;
        }
        return getContent() != null ? getContent().equals(entity.getContent()) : entity.getContent() == null;
    }

    @Override
    public int hashCode() {
        // A null field contributes 0, and the 31 multiplier mixes name, content and type in that
        // order.
        int result = grpSendName != null ? grpSendName.hashCode() : 0;
        result = 31 * result + (getContent() != null ? getContent().hashCode() : 0);
        result = 31 * result + getType();
        return result;
    }
}
