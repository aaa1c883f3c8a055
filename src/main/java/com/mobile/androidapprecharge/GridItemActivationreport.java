/*
 * Holds one row of an activation report as twenty text fields, each with a plain getter and
 * setter. GridViewAdapterActivationreport reads eight of them (Mode, PaymentMode, Amount, Status,
 * TranNo, Reason, Remarks, PaymentDate) to fill a row. The class does no parsing, trimming or
 * checking, and every field stays null until its setter is called.
 */
package com.mobile.androidapprecharge;

public class GridItemActivationreport {

    private String LevelNo;
    /**
     * Kept as text; the adapter only prefixes a currency sign, so "150" is shown as "₹ 150" and no
     * arithmetic happens here.
     */
    private String Amount;
    private String CompleteDate;
    private String Cost;
    private String Remarks;
    private String Reason;
    private String PaymentDate;
    private String PaymentMode;
    /**
     * The adapter writes this value, not BalanceType, into its balance-type view.
     */
    private String Mode;
    /**
     * Must be set before the item reaches the adapter, because getView calls equalsIgnoreCase on
     * it directly; values such as "accepted" or "PENDING" match its colour branches regardless of
     * case.
     */
    private String Status;
    private String BalanceType;
    /**
     * Separate from TranNo; the adapter shows TranNo as the transaction id and does not read this
     * field.
     */
    private String Id;
    private String RechargeMode;
    private String DirectUsers;
    private String LevelName;
    private String Complete;
    private String AddDate;
    private String UpgradeDate;
    private String PhoneModel;
    /**
     * Displayed in the row's transaction id view.
     */
    private String TranNo;


    public String getCost() {
        return Cost;
    }

    public void setCost(String cost) {
        Cost = cost;
    }

    public String getLevelNo() {
        return LevelNo;
    }

    public void setLevelNo(String levelNo) {
        LevelNo = levelNo;
    }


    public String getCompleteDate() {
        return CompleteDate;
    }

    public void setCompleteDate(String completeDate) {
        CompleteDate = completeDate;
    }


    public String getComplete() {
        return Complete;
    }

    public void setComplete(String complete) {
        Complete = complete;
    }


    public String getUpgradeDate() {
        return UpgradeDate;
    }

    public void setUpgradeDate(String upgradeDate) {
        UpgradeDate = upgradeDate;
    }


    public String getLevelName() {
        return LevelName;
    }

    public void setLevelName(String levelName) {
        LevelName = levelName;
    }


    public String getDirectUsers() {
        return DirectUsers;
    }

    public void setDirectUsers(String directUsers) {
        DirectUsers = directUsers;
    }


    public String getRechargeMode() {
        return RechargeMode;
    }

    public void setRechargeMode(String rechargeMode) {
        RechargeMode = rechargeMode;
    }

    public String getAddDate() {
        return AddDate;
    }

    public void setAddDate(String addDate) {
        AddDate = addDate;
    }


    public String getPaymentMode() {
        return PaymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        PaymentMode = paymentMode;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public String getPaymentDate() {
        return PaymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        PaymentDate = paymentDate;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getBalanceType() {
        return BalanceType;
    }

    public void setBalanceType(String balanceType) {
        BalanceType = balanceType;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getMode() {
        return Mode;
    }

    public void setMode(String mode) {
        Mode = mode;
    }

    public String getTranNo() {
        return TranNo;
    }

    public void setTranNo(String tranNo) {
        TranNo = tranNo;
    }

    public String getPhoneModel() {
        return PhoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        PhoneModel = phoneModel;
    }
}
