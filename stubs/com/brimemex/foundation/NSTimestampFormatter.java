// Replacement for the Foundation framework's NSTimestampFormatter, which no registry serves: formats and parses
// NSTimestamps with a strftime-style pattern, turned into a SimpleDateFormat.
package com.brimemex.foundation;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class NSTimestampFormatter extends java.text.Format {
    private static final Map<Character, String> CONVERSIONS = Map.ofEntries(
            Map.entry('Y', "yyyy"), Map.entry('y', "yy"), Map.entry('m', "MM"), Map.entry('d', "dd"),
            Map.entry('e', "d"), Map.entry('H', "HH"), Map.entry('I', "hh"), Map.entry('M', "mm"),
            Map.entry('S', "ss"), Map.entry('p', "a"), Map.entry('b', "MMM"), Map.entry('B', "MMMM"),
            Map.entry('a', "EEE"), Map.entry('A', "EEEE"), Map.entry('j', "DDD"), Map.entry('Z', "z"),
            Map.entry('z', "Z"));

    private final SimpleDateFormat dateFormat;

    public NSTimestampFormatter(String pattern) {
        StringBuilder converted = new StringBuilder();
        StringBuilder literal = new StringBuilder();
        for (int i = 0; i <= pattern.length(); i++) {
            String conversion = null;
            if (i < pattern.length() && pattern.charAt(i) == '%' && i + 1 < pattern.length()) {
                // Only the letters in CONVERSIONS are read here, and any other conversion, %F for
                // milliseconds among them, stays literal text in this stub, unlike Foundation's
                // NSTimestampFormatter, which formats it.
                conversion = CONVERSIONS.get(pattern.charAt(i + 1));
                if (conversion != null || pattern.charAt(i + 1) == '%')
                    i++;
            }
            if (conversion == null && i < pattern.length()) {
                literal.append(pattern.charAt(i) == '\'' ? "''" : pattern.charAt(i));
                continue;
            }
            // Literal text goes in one quoted run, so that SimpleDateFormat reads none of it as a field.
            if (literal.length() > 0)
                converted.append('\'').append(literal).append('\'');
            literal.setLength(0);
            if (conversion != null)
                converted.append(conversion);
        }
        dateFormat = new SimpleDateFormat(converted.toString());
    }

    @Override
    public StringBuffer format(Object timestamp, StringBuffer toAppendTo, FieldPosition position) {
        return dateFormat.format(timestamp, toAppendTo, position);
    }

    @Override
    public Object parseObject(String source, ParsePosition position) {
        Date date = dateFormat.parse(source, position);
        return date == null ? null : new NSTimestamp(date.getTime());
    }
}
