/*
 * A picker node holding a name and a list of child nodes of the same type, which can be null.
 */
package com.prilalio.cartools.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;

public class CityInfo implements IPickerViewData {
    public ArrayList<CityInfo> citys;
    public String name;

    public ArrayList<CityInfo> getCitys() {
        return citys;
    }

    public String getName() {
        return name;
    }

    public void setCitys(ArrayList<CityInfo> citys) {
        this.citys = citys;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns name, which the pickerview library uses as this node's label.
     */
    public String getPickerViewText() {
        return name;
    }
}
