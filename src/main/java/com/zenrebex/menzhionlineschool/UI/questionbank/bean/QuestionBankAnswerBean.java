package com.zenrebex.menzhionlineschool.UI.questionbank.bean;

import java.util.ArrayList;

/**
 * One question page of the answer screen: the question, the user's answer and the rows it shows.
 * Flags hold 127 for yes and -128 for no. Answers keep their parts after a bar each, as "|A|C".
 */
public class QuestionBankAnswerBean {
    /** 0 practice, 1 exam, other values recite */
    public byte questionMode;
    public String analysis;
    /** 0 single, 1 multiple, 2 indefinite choice, 3 fill in the blanks, 4 short answer, 5 true or false */
    public byte questionType;
    public byte fraction;
    public String paperId;
    public String id;
    public String chapterId;
    public byte collectionFlag;
    public String userAnswer = "";
    public byte submitStatus;
    public String correctAnswer = "";
    public ArrayList<QuestionBankItem> questionItems = new ArrayList<>();

    /** The user's answer is the right one, whatever bars the two carry ("A|C" matches "|A|C"). */
    public boolean isCorrect() {
        return correctAnswer.replace("|", "").equals(userAnswer.replace("|", ""));
    }

    /** One row of a question page; viewType says which (see QuestionBankAnswerAdapter). */
    public static class QuestionBankItem {
        public byte viewType;
        public byte fontSize;
        public String name = "";
        public String content = "";
        public byte rightFlag;
        public byte checked;
        public byte choiceStatus;
        public byte questionType;
        public byte blankPosition;
        public byte enable;
    }
}
