package com.allelor.mobilize.target.webservices.retrofitobjects;

/**
 * Answer to a report or a block. It carries nothing beyond the Success flag that
 * TargetWebListener reads from the raw body.
 */
public class ReportResponse {
}
