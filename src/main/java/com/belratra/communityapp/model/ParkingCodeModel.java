/*
 * Wraps a single parking code string, which is null until setParkingCode is called.
 */
package com.belratra.communityapp.model;

public class ParkingCodeModel {

    private String ParkingCode;

    public String getParkingCode() {
        return ParkingCode;
    }

    public void setParkingCode(String parkingCode) {
        ParkingCode = parkingCode;
    }
}
