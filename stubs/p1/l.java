// Stand-in for Kotlin's one-argument function type.
package p1;

public interface l {
    Object invoke(Object value);
}
