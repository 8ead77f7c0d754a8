/*
 * Holds one message's fields, with every string starting as "" so its getters give "" until set.
 * Only messageType and text have setters; the rest keep their defaults within this class.
 * bubbleCommand starts null and nothing here assigns it.
 */
package com.tencent.ysdk.module.msgbox;

import com.tencent.ysdk.module.icon.IBubbleCommand;

/** A message for the player: shown as a popup, a tip or the icon's bubble, by its type. */
public class MsgItem {
    private String messageId = "";
    private String bussinessId = "";
    private int messageType;
    private String title = "";
    private String text = "";
    private String pushButtonText = "";
    private String pushButtonUrl = "";
    private String bgPicUrl = "";
    private int showDelaySec;
    /**
     * The default action has empty text, and the field is never reassigned here, so getMsgAction
     * never returns null.
     */
    private MsgAction msgAction = new MsgAction("");
    /**
     * Null unless set elsewhere, so callers check it before calling execute.
     */
    private IBubbleCommand bubbleCommand;

    /** What the message's bubble says. */
    public static class MsgAction {
        private final String text;

        /**
         * The constructor is package-private, so only code in this package creates actions.
         */
        MsgAction(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    public String getMessageId() {
        return messageId;
    }

    public String getBussinessId() {
        return bussinessId;
    }

    public int getMessageType() {
        return messageType;
    }

    /**
     * No range check: any int is stored, and its meaning is read by the code that shows the
     * message.
     */
    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPushButtonText() {
        return pushButtonText;
    }

    public String getPushButtonUrl() {
        return pushButtonUrl;
    }

    public String getBgPicUrl() {
        return bgPicUrl;
    }

    public int getShowDelaySec() {
        return showDelaySec;
    }

    public MsgAction getMsgAction() {
        return msgAction;
    }

    public IBubbleCommand getBubbleCommand() {
        return bubbleCommand;
    }
}
