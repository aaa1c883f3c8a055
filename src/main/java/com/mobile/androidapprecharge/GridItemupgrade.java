/*
 * Read-only view of one plan element: the constructor reads every field through
 * XMLParser.getValue, and the getters only return what it stored.
 */
package com.mobile.androidapprecharge;

import org.w3c.dom.Element;

/**
 * One membership plan of the backend's plan list, read from its element of that name.
 */
public class GridItemupgrade {
    private final String id, name, amount, serviceName, buttonShow, remarks;
    /**
     * Holds Desc1 to Desc6 at indices 0 to 5, so getDesc1 returns desc[0], and so on up to
     * getDesc6 returning desc[5].
     */
    private final String[] desc = new String[6];

    public GridItemupgrade(XMLParser parser, Element plan) {
        id = parser.getValue(plan, "Id");
        name = parser.getValue(plan, "Name");
        amount = parser.getValue(plan, "Amount");
        serviceName = parser.getValue(plan, "ServiceName");
        buttonShow = parser.getValue(plan, "ButtonShow");
        remarks = parser.getValue(plan, "Remarks");
        for (int i = 0; i < desc.length; i++) {
            // Child names are built from the index plus one: i = 0 reads Desc1 and i = 5 reads
            // Desc6. Changing the array size changes which Desc elements are read, but getters
            // exist for only six.
            desc[i] = parser.getValue(plan, "Desc" + (i + 1));
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getButtonShow() {
        return buttonShow;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getDesc1() {
        return desc[0];
    }

    public String getDesc2() {
        return desc[1];
    }

    public String getDesc3() {
        return desc[2];
    }

    public String getDesc4() {
        return desc[3];
    }

    public String getDesc5() {
        return desc[4];
    }

    public String getDesc6() {
        return desc[5];
    }
}
