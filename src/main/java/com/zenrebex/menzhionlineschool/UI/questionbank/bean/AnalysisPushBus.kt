package com.zenrebex.menzhionlineschool.UI.questionbank.bean

/**
 * Posted by a question's "no analysis yet" row: the screen then offers to write one.
 */
class AnalysisPushBus
