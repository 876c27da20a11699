package com.zenrebex.menzhionlineschool.base.old;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The activity the question-bank pops belong to: they dim its window while they show.
 */
public class AbstractActivity extends AppCompatActivity {
}
