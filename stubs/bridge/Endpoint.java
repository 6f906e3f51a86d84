// Stand-in for the endpoint that a paired handler hands its calls to.
package bridge;

import plugin.CallHandler;

public interface Endpoint extends CallHandler {
}
