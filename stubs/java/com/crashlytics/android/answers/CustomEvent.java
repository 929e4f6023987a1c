// Stand-in for the Answers custom event: a named event with custom attributes, only logged.
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {

    public CustomEvent(String eventName) {
        put("eventName", eventName);
    }
}
