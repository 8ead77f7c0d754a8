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
    private MsgAction msgAction = new MsgAction("");
    private IBubbleCommand bubbleCommand;

    /** What the message's bubble says. */
    public static class MsgAction {
        private final String text;

        public MsgAction(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getBussinessId() {
        return bussinessId;
    }

    public void setBussinessId(String bussinessId) {
        this.bussinessId = bussinessId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public void setPushButtonText(String pushButtonText) {
        this.pushButtonText = pushButtonText;
    }

    public String getPushButtonUrl() {
        return pushButtonUrl;
    }

    public void setPushButtonUrl(String pushButtonUrl) {
        this.pushButtonUrl = pushButtonUrl;
    }

    public String getBgPicUrl() {
        return bgPicUrl;
    }

    public void setBgPicUrl(String bgPicUrl) {
        this.bgPicUrl = bgPicUrl;
    }

    public int getShowDelaySec() {
        return showDelaySec;
    }

    public void setShowDelaySec(int showDelaySec) {
        this.showDelaySec = showDelaySec;
    }

    public MsgAction getMsgAction() {
        return msgAction;
    }

    public void setMsgAction(MsgAction msgAction) {
        this.msgAction = msgAction;
    }

    public IBubbleCommand getBubbleCommand() {
        return bubbleCommand;
    }

    public void setBubbleCommand(IBubbleCommand bubbleCommand) {
        this.bubbleCommand = bubbleCommand;
    }
}
