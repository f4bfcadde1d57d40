/*
 * A fault category's code and name; Serializable so it can be passed in an Intent or Bundle.
 */
package com.belratra.communityapp.model;

import java.io.Serializable;

public class RepairFaultModel implements Serializable {
    private String CategoryCode;
    private String CategoryName;

    public String getCategoryCode() {
        return CategoryCode;
    }

    public String getCategoryName() {
        return CategoryName;
    }
}
