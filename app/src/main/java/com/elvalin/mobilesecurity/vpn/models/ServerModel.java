/*
 * Plain holder for one server entry: a display name, a location, and premium and connected flags.
 * Unlike the other models here, it has no Gson annotations.
 */
package com.elvalin.mobilesecurity.vpn.models;

public class ServerModel {

    private String _name = null;
    private String _location = null;
    private boolean _isPremium = false;
    private boolean _isConnected = false;

    /**
     * Leaves the name and location null and both flags false.
     */
    public ServerModel(){}

    /**
     * locationName fills the name and locationCountry the location. Both are strings, so swapping
     * the arguments compiles without error.
     */
    public ServerModel(String locationName, String locationCountry, boolean locationIsPremium, boolean locationIsConnected) {
        _name = locationName;
        _location = locationCountry;
        _isPremium = locationIsPremium;
        _isConnected = locationIsConnected;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        this._name = name;
    }

    public String getLocation() {
        return _location;
    }

    public void setLocation(String location) {
        this._location = location;
    }

    public boolean isPremium() {
        return _isPremium;
    }

    public void setPremium(boolean premium) {
        this._isPremium = premium;
    }

    public boolean isConnected() {
        return _isConnected;
    }

    public void setConnected(boolean connected) {
        this._isConnected = connected;
    }
}
