package cn.callera.broadcast;

/**
 * Stand-in for the callera framework's MultiGeneralController (the base class of request controllers).
 */
public abstract class MultiGeneralController {
    
}
