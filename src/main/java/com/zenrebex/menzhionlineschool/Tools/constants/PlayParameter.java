package com.zenrebex.menzhionlineschool.Tools.constants;

import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.Question_Bean;

import java.util.ArrayList;

/**
 * Values the screens hand each other for the lecture being studied, the chosen
 * classroom's question columns, and the chat theme.
 */
public class PlayParameter {
    /** JSON text: IM type -> {name, fColor}, read by the chat adapters. */
    public static String theme = "";
    public static String ClassRoomId = "";
    public static String CourseId = "";
    public static String LectureId = "";
    public static String HomeWorkId = "";
    public static String Vid = "";
    /** The question columns of the chosen classroom, for the collection and wrong-question screen. */
    public static ArrayList<Question_Bean> columnBean = new ArrayList<>();
}
