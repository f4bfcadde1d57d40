/*
 * A named group of repair fees holding its FeeDetailModel lines.
 */
package com.belratra.communityapp.model;

import java.util.List;

public class RepairFeeTitleModel {
    private String Name;
    private List<FeeDetailModel> data;

    public String getName() {
        return Name;
    }

    public List<FeeDetailModel> getData() {
        return data;
    }
}
