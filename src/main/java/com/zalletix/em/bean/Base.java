/*
 * Empty parent class that makes each subclass Serializable.
 */
package com.zalletix.em.bean;

import java.io.Serializable;

public class Base implements Serializable{

}
