/*
 * Empty abstract specialization of cmd_Abstract_Base; concrete commands still implement
 * OnCreateHandler and getCmdDesc.
 */
package com.autonavi.cvc.lib.tservice2.cmd;

public abstract class cmd_Mapapi_Poi_ extends cmd_Abstract_Base {}
