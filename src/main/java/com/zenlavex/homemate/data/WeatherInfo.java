/*
 * Plain holder for one place's weather: country, city, high and low temperatures as strings, and
 * an int weather code. It is built by the full constructor, or filled through setters after the
 * empty one.
 */
package com.zenlavex.homemate.data;

/**
 * Description:天气信息实体
 */
public class WeatherInfo {
    //国家名
    private String countryName;

    //城市名
    private String cityName;

    //最高气温
    private String highTemperature;

    //最低气温
    private String lowTemperature;

    //天气代码
    private int weatherCode;

    public WeatherInfo(String countryName, String cityName, String highTemperature, String lowTemperature, int weatherCode) {
        this.countryName = countryName;
        this.cityName = cityName;
        this.highTemperature = highTemperature;
        this.lowTemperature = lowTemperature;
        this.weatherCode = weatherCode;
    }

    /**
     * Leaves every String field null and weatherCode 0 until the setters are called.
     */
    public WeatherInfo() {
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountryName() {
        return countryName;
    }

    /**
     * Temperatures are kept as the strings they were given; nothing here parses them or checks
     * that high is not below low.
     */
    public String getHighTemperature() {
        return highTemperature;
    }

    public String getLowTemperature() {
        return lowTemperature;
    }

    public int getWeatherCode() {
        return weatherCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setHighTemperature(String highTemperature) {
        this.highTemperature = highTemperature;
    }

    public void setLowTemperature(String lowTemperature) {
        this.lowTemperature = lowTemperature;
    }

    public void setWeatherCode(int weatherCode) {
        this.weatherCode = weatherCode;
    }

    @Override
    public String toString() {
        // weatherCode is an int but is printed inside single quotes like the string fields, for
        // example weatherCode='3'.
        return "WeatherInfo{" +
                "countryName='" + countryName + '\'' +
                ", cityName='" + cityName + '\'' +
                ", highTemperature='" + highTemperature + '\'' +
                ", lowTemperature='" + lowTemperature + '\'' +
                ", weatherCode='" + weatherCode + '\'' +
                '}';
    }
}
