/*
 * Callback contract whose one method receives a method string and a result list.
 */
package ma.utils;

import java.util.List;

public interface GetResultFromServerInterface {
    public void onTaskCompleted(String method, List<?> entity);
}
