package capture

import java.util.concurrent.Executor

// Hands out the camera's current availability on request.
class AvailabilityFetcher(val executor: Executor, var value: Any?)
