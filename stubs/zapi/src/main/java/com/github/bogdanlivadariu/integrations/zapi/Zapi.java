/*
 * Stand-in for the zapi library (com.github.bogdanlivadariu.integrations:zapi), which the
 * package registry does not serve. It holds only the Zephyr test statuses the project names;
 * the ZAPI calls themselves are made by com.test.sdlc.jira.JiraZapiServiceProvider.
 */
package com.github.bogdanlivadariu.integrations.zapi;

public class Zapi {

	public enum TestStatus {
		PASS, FAIL, UNEXECUTED
	}
}
