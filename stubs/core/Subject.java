// Stand-in for the subject of MultiPurposeHandler's kind 19; nothing calls it.
package core;

public interface Subject {
}
