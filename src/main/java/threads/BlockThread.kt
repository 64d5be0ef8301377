package threads

// The thread the audio-video merge runs on.
class BlockThread(task: Runnable) : Thread(task)
