// Placeholder until the question-bank issue brings QuestionBankAnswerActivity into the build.
// Opened by the practice chapter list (CHAPTER_ID, COLUMN_ID, TEST_NAME, DIRECTORY_JSON, DIRECTORY_JSON_DEFAULT,
// COURSE_NAME) and by the question book (ERROR_COLLECTION, TYPE, TYPET, CHAPTERNAME, JSON, COLUMN_ID).
package com.zenrebex.menzhionlineschool.UI.questionbank

import androidx.appcompat.app.AppCompatActivity

class QuestionBankAnswerActivity : AppCompatActivity()
