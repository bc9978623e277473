/*
 * Serializable id and name pair for a merchant type.
 */
package org.garnoza.yunzhifu.bean.myself;

import java.io.Serializable;

public class MerchantTypeModel implements Serializable{
    public long id;
    public String typeName;
}

/**
 * {"id":5,"typeName":"1434116511277"}
 */
