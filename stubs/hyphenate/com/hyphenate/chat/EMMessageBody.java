// Stand-in for the Easemob (Hyphenate) IM SDK (native libraries, Easemob's servers): what a message
// carries.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
