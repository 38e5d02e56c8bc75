// Stand-in for the Baidu location SDK's LocationClientOption: the settings of a LocationClient. Here only
// setIsNeedAddress changes what LocationClient does (it looks up the city of the fix); the others are
// taken and have no effect.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        /**
         * Only Hight_Accuracy is here; the Baidu enum also has Battery_Saving and Device_Sensors.
         */
        Hight_Accuracy
    }

    boolean isNeedAddress;

    public void setOpenGps(boolean openGps) {
    }

    public void setTimeOut(int timeOut) {
    }

    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }

    public void setLocationMode(LocationMode locationMode) {
    }
}
