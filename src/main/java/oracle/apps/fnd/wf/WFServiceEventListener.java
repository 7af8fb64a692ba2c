package oracle.apps.fnd.wf;

import java.util.EventListener;
import java.util.Stack;

import oracle.apps.fnd.common.VersionInfo;

/**
 * Abstract class implementing a simple queue of messages.
 * meant to be extended and used as a listener on WFServiceEvent messages.
 */
public abstract class WFServiceEventListener implements Runnable, EventListener {

    // RCS Revision String
    static public final String RCS_ID = "$Header: WFServiceEventListener.java 26.1 2002/09/26 07:28:05 rroe ship $";
    // Flag to record the file RCS ID and log file from the RCS ID.
    static public final boolean RCS_ID_RECORD =
                VersionInfo.recordClassVersion (RCS_ID, "oracle.apps.fnd.wf");

	/**
	 * A Stack, read from the bottom, so getMsg returns the oldest event first.
	 */
	private Stack messageQueue = new Stack();
    private boolean blockForMessage = true;

    /**
     * Postback from event call, receives a message whenever an event
     * of interest has occurred.
     * If there is at least one listening thread, it will be notified.
     */
    public void newMsg(WFServiceEvent e) {
        synchronized(messageQueue) {
			messageQueue.addElement(e);
			// notifyAll wakes every waiting thread; those that find the stack empty wait again.
			messageQueue.notifyAll();
        }
		return;
    }

    /**
     * Method that the listening thread calls to get messages added on
     * by callbacks.
     */
	public WFServiceEvent getMsg() {
		synchronized(messageQueue) {
			// Waits until an event is there. With blocking off, an empty queue returns null
			// at once; an interrupt also returns null and clears the interrupt status.
			while(messageQueue.isEmpty() && blockForMessage) {
				try {
	    			messageQueue.wait();
	  			}
	  			catch(InterruptedException ex) {
                    // somebody interrupted the wait
                    return null;
                }
	    	}
			if (!messageQueue.isEmpty()) {
				return (WFServiceEvent) messageQueue.remove(0);
			}
		}
		return null;
	}

    /**
     * get this listeners event queue, may want to signal this, etc.
     */
    public Stack getEventQueue()
    {
      return messageQueue;
    }

   /**
    * Stack maybe be reset to another stack
    */
    public void setEventQueue(Stack newMessageQueue)
    {
      // Threads already waiting in getMsg stay on the old stack's monitor and are not woken by
      // events added to the new one.
      messageQueue = newMessageQueue;
    }

    public boolean getBlockForMessage()
    {
        return blockForMessage;
    }

    public void setBlockForMessage(boolean pBlock)
    {
        blockForMessage = pBlock;
    }

}
