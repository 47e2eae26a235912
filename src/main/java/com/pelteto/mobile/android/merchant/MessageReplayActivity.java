package com.pelteto.mobile.android.merchant;

/** The comment threads of a shop opened from the message list: the same screen as FeedBackActivity. */
public class MessageReplayActivity extends FeedBackActivity {
}
