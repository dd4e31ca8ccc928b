// Part of the API server stand-in: its JSON writer.
package stubs.server;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** The API server's small JSON writer (objects keep their key order). */
final class Json {

    private Json() {
    }

    /** An object from key, value, key, value... */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        // The loop reads pairs and stops when no value follows, so a trailing key without a value
        // is dropped: obj("a", 1, "b") gives {"a":1}. A repeated key keeps its first position but
        // takes the later value.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return m;
    }

    static String write(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    /**
     * Picks the output form by runtime type, checked in order: null, then numbers and booleans
     * written bare, then maps, collections and arrays written recursively, and finally everything
     * else written as a quoted string.
     */
    private static void write(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                // A comma goes before every element except the first, so empty containers come out
                // as {} or [].
                sb.append(first ? "" : ",");
                first = false;
                // Keys always become quoted strings, so a null key is written as "null".
                string(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object x : (Collection<?>) o) {
                sb.append(first ? "" : ",");
                first = false;
                write(sb, x);
            }
            sb.append(']');
        } else if (o.getClass().isArray()) {
            sb.append('[');
            for (int i = 0; i < Array.getLength(o); i++) {
                sb.append(i == 0 ? "" : ",");
                write(sb, Array.get(o, i));
            }
            sb.append(']');
        } else {
            // Any other type, such as a Character or an enum, is written as its String.valueOf
            // text in quotes.
            string(sb, String.valueOf(o));
        }
    }

    private static void string(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }
}
