/**
 * Services used by the tests.
 */
package com.id.idlogik.app.modules;
