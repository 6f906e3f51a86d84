// Stand-in for a library interface that MultiPurposeHandler declares; nothing calls it.
package core;

public interface Contract {
}
