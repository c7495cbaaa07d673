/*
 * Declares PhysicianDispatcher, a class with no members.
 */
package com.allelor.mobilize.target.webservices;

public class PhysicianDispatcher {
}
