package com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean;

/**
 * The exam date of a study intention: the exam's name and year, and its day in the format of jmui_time_format_year_month_day2.
 */
public class ExamBean {
    private String name;
    private String year;
    private String time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
