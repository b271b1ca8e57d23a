/*
 * Holds the one lock object both DAOs here synchronize on.
 */
package cn.nortarex.db;

/**
 * 基础数据操作类
 */
public class BaseDao {

    public static final byte[] _writeLock = new byte[0];

   
}
