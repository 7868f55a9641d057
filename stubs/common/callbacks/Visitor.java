// Stand-in for common.callbacks.Visitor from the companion-app library (no registry serves it):
// a callback that is handed each element in turn.
package common.callbacks;

public interface Visitor<T> {
    void visit(T t);
}
