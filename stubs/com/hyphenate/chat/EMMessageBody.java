// Stand-in for Hyphenate chat SDK (io.hyphenate:hyphenate-chat): base of a message's content.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
