package com.dalrarex.client.android;

/**
 * One to-do item: its text, a one-character done flag ('1' done, '0' open) and its priority.
 * It is serialised with a length prefix, so the text may contain any characters,
 * separators included. Equality and hash use only the text.
 */
final class TodoItem {
    public char doneFlag = '0';
    long priority = Note.DEFAULT_SORT_KEY;
    public String text;

    public TodoItem() {
        this.text = "";
        this.doneFlag = '0';
    }

    public TodoItem(String dbField, char flag, long number) {
        this.text = new String(dbField);
        this.doneFlag = flag;
        this.priority = number;
    }

    // Format: *<priority>&<text length>;<doneFlag><text>
    public final String toSerialized() {
        String serializedField;
        try {
            // Example: priority 5, doneFlag 'T' and text "ab" give "*5&2;Tab". The length counts
            // chars, not bytes.
            int length = this.text.length();
            String lengthText = String.valueOf(length);
            String body = lengthText + ";" + this.doneFlag + this.text;
            String prefix = "*" + this.priority + "&";
            serializedField = prefix + body;
        } catch (Exception e) {
            serializedField = "";
        }
        return serializedField;
    }

    /**
     * Reads one field from the front and returns the rest of the input, so fields written back to
     * back can be read in a loop. Without the priority prefix, priority keeps its value. On malformed
     * input, doneFlag is reset to '0' and an empty string is returned. text then keeps its old
     * value, but priority may already be updated.
     */
    public final String parseSerialized(String serializedField) {
        try {
            // Optional "*<priority>&" prefix
            String remainingText = serializedField;
            int indexOfStar = serializedField.indexOf('*');
            if (indexOfStar == 0) {
                // The first '&' ends the numeric key.
                int indexOfAmpersand = serializedField.indexOf('&');
                String keyStr = serializedField.substring(indexOfStar + 1, indexOfAmpersand);
                this.priority = Long.parseLong(keyStr);
                remainingText = serializedField.substring(indexOfAmpersand + 1);
            }

            // Length prefix, done flag, then the text itself
            int indexOfLengthSeparator = remainingText.indexOf(';');
            String lengthStr = remainingText.substring(0, indexOfLengthSeparator);
            int textLength = Integer.parseInt(lengthStr);
            this.doneFlag = remainingText.charAt(indexOfLengthSeparator + 1);
            // Rejects a length that runs past the input; e.g. "3;Tab" fails here and falls through
            // to the defaults.
            if (indexOfLengthSeparator + 2 + textLength <= remainingText.length()) {
                this.text = remainingText.substring(indexOfLengthSeparator + 2, indexOfLengthSeparator + 2 + textLength);
                // Returns what follows the text; e.g. "2;Tabxyz" leaves "xyz".
                return remainingText.substring(indexOfLengthSeparator + 2 + textLength);
            }
        } catch (Exception e) {
            // malformed input falls back to the defaults below
        }

        this.doneFlag = '0';
        return "";
    }

    @Override
    public final boolean equals(Object other) {
        if (other == null || !(other instanceof TodoItem)) {
            return false;
        }
        // doneFlag and priority are ignored, consistent with hashCode.
        return this.text.equals(((TodoItem) other).text);
    }

    @Override
    public final int hashCode() {
        return this.text.hashCode();
    }
}
