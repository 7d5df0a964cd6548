// Stand-in for the MeChat customer-service chat SDK (com.belralio.mechatlibrary): how the
// conversation screen is opened. It travels in the screen's intent, so it is Serializable.
package com.belralio.mechatlibrary;

import java.io.Serializable;

public class MCOnlineConfig implements Serializable {
}
