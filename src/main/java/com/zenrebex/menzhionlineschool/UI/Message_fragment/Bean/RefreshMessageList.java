package com.zenrebex.menzhionlineschool.UI.Message_fragment.Bean;

/**
 * Posted when a chat has changed, so that the conversation list reloads.
 */
public class RefreshMessageList {
}
