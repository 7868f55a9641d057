// Stand-in for the AppDynamics agent's bundled JSON writer (com.appdynamics.a.a.b.c, an
// obfuscated JsonWriter): a(name) writes a key, a(..)/b(String) a value, c()/d() begin/end an
// object, a()/b() begin/end an array. It writes plain JSON to the Writer it is given.
package com.appdynamics.a.a.b;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;

public class c {
    private final Writer out;
    /** One entry per open object/array: true once it holds an element. */
    private final Deque<boolean[]> scopes = new ArrayDeque<>();
    private boolean afterName;

    public c(Writer out) {
        this.out = out;
    }

    private void beforeValue() throws IOException {
        if (afterName) {
            afterName = false;
            return;
        }
        separator();
    }

    private void separator() throws IOException {
        boolean[] scope = scopes.peek();
        if (scope != null) {
            if (scope[0]) {
                out.write(',');
            }
            scope[0] = true;
        }
    }

    /** Writes a key of the current object. */
    public c a(String name) throws IOException {
        separator();
        string(name);
        out.write(':');
        afterName = true;
        return this;
    }

    /** Begins an array. */
    public c a() throws IOException {
        beforeValue();
        out.write('[');
        scopes.push(new boolean[1]);
        return this;
    }

    /** Ends an array. */
    public c b() throws IOException {
        scopes.pop();
        out.write(']');
        return this;
    }

    /** Begins an object. */
    public c c() throws IOException {
        beforeValue();
        out.write('{');
        scopes.push(new boolean[1]);
        return this;
    }

    /** Ends an object. */
    public c d() throws IOException {
        scopes.pop();
        out.write('}');
        out.flush();
        return this;
    }

    /** Writes a string value (null writes null). */
    public c b(String value) throws IOException {
        beforeValue();
        if (value == null) {
            out.write("null");
        } else {
            string(value);
        }
        return this;
    }

    public c a(long value) throws IOException {
        beforeValue();
        out.write(Long.toString(value));
        return this;
    }

    public c a(double value) throws IOException {
        beforeValue();
        out.write(Double.toString(value));
        return this;
    }

    public c a(boolean value) throws IOException {
        beforeValue();
        out.write(value ? "true" : "false");
        return this;
    }

    /** Writes a number value (null writes null). */
    public c a(Number value) throws IOException {
        beforeValue();
        out.write(value == null ? "null" : value.toString());
        return this;
    }

    /** Writes null. */
    public c e() throws IOException {
        beforeValue();
        out.write("null");
        return this;
    }

    private void string(String s) throws IOException {
        out.write('"');
        for (int k = 0; k < s.length(); k++) {
            char ch = s.charAt(k);
            switch (ch) {
                case '"': out.write("\\\""); break;
                case '\\': out.write("\\\\"); break;
                case '\n': out.write("\\n"); break;
                case '\r': out.write("\\r"); break;
                case '\t': out.write("\\t"); break;
                default:
                    if (ch < 0x20) {
                        out.write(String.format("\\u%04x", (int) ch));
                    } else {
                        out.write(ch);
                    }
            }
        }
        out.write('"');
    }
}
