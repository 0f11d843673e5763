/*
 * Indexes observer handler methods by event and calls them by reflection. The constructor keeps
 * the given method-to-event map and inverts it into a map from each event to its list of methods.
 * invokeHandlers then calls the methods in one list on a target, choosing the arguments by each
 * method's callType.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ObserverMethodRegistry {
   public final HashMap handlerEvents;
   public final HashMap eventHandlers;

   public ObserverMethodRegistry(HashMap handlerEvents) {
      this.handlerEvents = handlerEvents;
      this.eventHandlers = new HashMap<>();
      // Invert the method -> event map into event -> methods
      for(Map.Entry entry : (Set<Map.Entry>) handlerEvents.entrySet()) {
         ObserverEvent event = (ObserverEvent) entry.getValue();
         List handlers = (List) this.eventHandlers.get(event);
         if(handlers == null) {
            handlers = new ArrayList<>();
            this.eventHandlers.put(event, handlers);
         }

         // Methods join their event's list in the map's iteration order, which a HashMap does not
         // fix.
         handlers.add((HandlerMethod) entry.getKey());
      }

   }

   /**
    * A null list does nothing, and methods run from the last in the list to the first.
    */
   public static void invokeHandlers(List handlers, ObserverOwner owner, ObserverEvent event, Object target) {
      if(handlers != null) {
         int index = handlers.size() - 1;
         while(index >= 0) {
            HandlerMethod handler = (HandlerMethod) handlers.get(index);
            Method method = handler.method;
            try {
               int callType = handler.callType;
               // callType 0 calls with no arguments, 1 with the owner, and 2 with the owner and
               // the event; any other value skips the method.
               if(callType != 0) {
                  if(callType != 1) {
                     if(callType == 2) {
                        method.invoke(target, owner, event);
                     }
                  } else {
                     method.invoke(target, owner);
                  }
               } else {
                  method.invoke(target, null);
               }
               // The index moves on only after a successful call.
               index--;
            } catch (InvocationTargetException e) {
               // A failure inside the method is reported with its cause, and the remaining methods
               // are not called.
               Errors.runtimeError("Failed to call observer method", e.getCause());
               return;
            } catch (IllegalAccessException e) {
               // Access failures are rethrown unchecked.
               throw new RuntimeException(e);
            }
         }
      }
   }
}
