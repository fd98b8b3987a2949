/*
 * Lists the five analytics event kinds; their order fixes each ordinal().
 */
package app.analytics;

public enum EventType {
   VIEW,
   EVENT,
   EXCEPTiON,
   SOCIAL,
   TRANSACTION
}
