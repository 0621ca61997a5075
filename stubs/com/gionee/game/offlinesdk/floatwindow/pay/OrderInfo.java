// Stand-in for the offline game SDK's OrderInfo, which no registry serves: it holds the order.
package com.gionee.game.offlinesdk.floatwindow.pay;

public class OrderInfo {
    private String cpOrderNum;
    private String productName;
    private String subject;
    private String totalFee;
    private String dealPrice;
    private int payMethod;
    private MessagePayCallback messagePayCallback;

    public void setCpOrderNum(String cpOrderNum) {
        this.cpOrderNum = cpOrderNum;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public void setDealPrice(String dealPrice) {
        this.dealPrice = dealPrice;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public void setMessagePayCallback(MessagePayCallback messagePayCallback) {
        this.messagePayCallback = messagePayCallback;
    }

    public String getCpOrderNum() {
        return cpOrderNum;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public String getDealPrice() {
        return dealPrice;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public MessagePayCallback getMessagePayCallback() {
        return messagePayCallback;
    }

    @Override
    public String toString() {
        return "order " + cpOrderNum + ": " + productName + " (" + subject + "), total " + totalFee
                + ", deal " + dealPrice + ", method " + payMethod;
    }
}
