/*
 * Serializable question with id and text; createTime is kept as a formatted string, not parsed.
 */
package org.garnoza.yunzhifu.bean.myself;

import java.io.Serializable;

public class QuestionModel implements Serializable {
    /**
     * id : 23
     * question : ?
     * createTime : 2016-07-28 16:07:49
     */

    public long id;
    public String question;
    public String createTime;


}
